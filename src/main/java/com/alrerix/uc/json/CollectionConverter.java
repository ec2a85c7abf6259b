/*
 * Creates concrete collections for declared collection types, and converts between collections and
 * lists of JSON values. createCollection picks an implementation from the raw type. deserialize
 * fills that collection by decoding each a(i) with the first type argument, while serialize
 * flattens any collection into an ArrayList.
 */
package com.alrerix.uc.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeSet;

import org.json.alipay.a;

import com.alrerix.uc.reflect.TypeUtils;

/**
 * Conversion for java.util.Collection
 */
public final class CollectionConverter implements TypeDeserializer, TypeSerializer {
  public static Collection<Object> createCollection(Class<?> rawType, Type type) {
    Collection<Object> collection = null;
    // The checks run in order and use rawType.isAssignableFrom, so the first implementation the
    // declared type accepts wins: Collection or Set give HashSet, SortedSet gives TreeSet, and
    // List gives ArrayList.
    if (rawType == AbstractCollection.class) {
      collection = new ArrayList<Object>();
    } else if (rawType.isAssignableFrom(HashSet.class)) {
      collection = new HashSet<Object>();
    } else if (rawType.isAssignableFrom(LinkedHashSet.class)) {
      collection = new LinkedHashSet<Object>();
    } else if (rawType.isAssignableFrom(TreeSet.class)) {
      collection = new TreeSet<Object>();
    } else if (rawType.isAssignableFrom(ArrayList.class)) {
      collection = new ArrayList<Object>();
    } else if (rawType.isAssignableFrom(EnumSet.class)) {
      Class<?> elementType = Object.class;
      if (type instanceof ParameterizedType) {
        // The enum class comes from the first type argument, so EnumSet<Color> gives
        // noneOf(Color.class).
        elementType = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
      }
      collection = EnumSet.noneOf((Class) elementType);
    } else {      
    	try { 
    	  // Any other type, such as LinkedList, is created through its no-argument constructor; if
    	  // that fails, collection stays null and the exception below is thrown.
    	  collection = (Collection<Object>) rawType.newInstance();
    	} catch (Exception e) {
    	
    	}
    	
    	if (collection == null) {
    		throw new IllegalArgumentException("create instane error, class " + rawType.getName());
    	}
    }
    return collection;
  }

  public Object serialize(Object bean) {
    Collection<?> c = ((Collection<?>) bean);
    List<Object> items = new ArrayList<Object>();
    for (Object e : c) {
      // Null elements stay as null entries, because toJsonValue returns null for them.
      Object value = JsonSerializer.toJsonValue(e);
      items.add(value);
    }
    return items;
  }

  public boolean supports(Class<?> rawType) {
    return Collection.class.isAssignableFrom(rawType);
  }

  @SuppressWarnings("unchecked")
  public Object deserialize(Object value, Type type) {
    if(!value.getClass().equals(a.class)){
      return null;
    }
    
    // Through JsonDeserializer.decode, Set targets reach SetConverter first, so this path builds
    // the other collection types.
    Class<?> rawType = TypeUtils.toRawClass(type);
    a jsonArray = (a)value;
    Collection<Object> collection = createCollection(rawType, type);
    // element type
    if (type instanceof ParameterizedType) {
      Type elementType = ((ParameterizedType) type).getActualTypeArguments()[0];
      for (int i = 0; i < jsonArray.a(); i++) {
        Object obj = JsonDeserializer.decode(jsonArray.a(i), elementType);
        collection .add(obj);
      }
      return collection ;
    } else {
        throw new IllegalArgumentException("Does not support the implement for generics.");
    }
  }
}
