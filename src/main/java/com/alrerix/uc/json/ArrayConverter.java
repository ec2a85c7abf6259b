/*
 * Converts Java object arrays into lists of JSON-ready values, and rebuilds typed arrays from an
 * `a` instance. Serialization passes each element to JsonSerializer.toJsonValue. Deserialization
 * sizes a new array from a() and decodes each a(i) with the array's component type through
 * JsonDeserializer.decode.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.alipay.a;

/**
 * Conversion for arrays
 */
public final class ArrayConverter implements TypeDeserializer, TypeSerializer {
  public Object serialize(Object bean) {
    Object[] array = ((Object[]) bean);
    List<Object> items = new ArrayList<Object>();
    for (Object e : array) {
      Object value = JsonSerializer.toJsonValue(e);
      items.add(value);
    }
    return items;
  }

  public boolean supports(Class<?> rawType) {
    return rawType.isArray();
  }

  public Object deserialize(Object value, Type type) {
    // Returning null for any value whose class is not exactly `a` lets decode move on to the next
    // converter.
    if(!value.getClass().equals(a.class)){
      return null;
    }
    a jsonArray = (a)value;

    if (type instanceof GenericArrayType) {
      throw new IllegalArgumentException("Does not support generic array!");
    }
    Class<?> elementType = ((Class<?>) type).getComponentType();
    int len = jsonArray.a();
    Object result = Array.newInstance(elementType, len);
    for (int i = 0; i < len; ++i) {
      Object elementValue = JsonDeserializer.decode(jsonArray.a(i), elementType);
      Array.set(result, i, elementValue);
    }
    return result;
  }
}
