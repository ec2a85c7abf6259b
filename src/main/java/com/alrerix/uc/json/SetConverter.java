/*
 * Reads an `a` value into a HashSet, decoding each a(i) with the set's first type argument, or
 * with Object.class when the type has none.
 */
package com.alrerix.uc.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.alipay.a;

/**
 * Conversion for java.util.Set
 */
public final class SetConverter implements TypeDeserializer {
  public boolean supports(Class<?> rawType) {
    return Set.class.isAssignableFrom(rawType);
  }

  @SuppressWarnings("unchecked")
  public Object deserialize(Object value, Type type) {
    if(!value.getClass().equals(a.class)){
      return null;
    }
    
    a jsonArray = (a)value;
    // A HashSet is built whatever Set type is requested, and elements equal to earlier ones
    // collapse, so [1,1,2] gives two entries.
    Collection<Object> set = new HashSet<Object>();

    // element type
    Type elementType = Object.class;
    if (type instanceof ParameterizedType) {
      elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
    }
    for (int i = 0; i < jsonArray.a(); i++) {
      Object obj = JsonDeserializer.decode(jsonArray.a(i), elementType);
      set.add(obj);
    }
    return set;
  }

}
