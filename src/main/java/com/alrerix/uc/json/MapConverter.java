package com.alrerix.uc.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.alipay.b;

import com.alrerix.uc.reflect.TypeUtils;

/**
 * Conversion for java.util.Map
 */
public final class MapConverter implements TypeDeserializer, TypeSerializer {
  /**
   * Keys are written as strings; as with bean fields, null values are left out.
   */
  public Object serialize(Object bean) {
    Map<String, Object> object = new TreeMap<String, Object>();
    for (Map.Entry<?, ?> entry : ((Map<?, ?>) bean).entrySet()) {
      Object value = JsonSerializer.toJsonValue(entry.getValue());
      if (value != null) {
        object.put(String.valueOf(entry.getKey()), value);
      }
    }
    return object;
  }

  public boolean supports(Class<?> rawType) {
    return Map.class.isAssignableFrom(rawType);
  }

  /**
   * Map and HashMap give a HashMap, SortedMap a TreeMap; other types need a public no-arg
   * constructor. Keys and values are decoded against the type arguments, Object without them.
   */
  @SuppressWarnings("unchecked")
  public Object deserialize(Object value, Type type) {
    if (!value.getClass().equals(b.class)) {
      return null;
    }
    Class<?> rawType = TypeUtils.toRawClass(type);
    Map<Object, Object> map = null;
    if (rawType.isAssignableFrom(HashMap.class)) {
      map = new HashMap<Object, Object>();
    } else if (rawType.isAssignableFrom(TreeMap.class)) {
      map = new TreeMap<Object, Object>();
    } else {
      try {
        map = (Map<Object, Object>) rawType.newInstance();
      } catch (Exception e) {
        throw new IllegalArgumentException("create instane error, class " + rawType.getName());
      }
    }
    Type keyType = Object.class;
    Type valueType = Object.class;
    if (type instanceof ParameterizedType) {
      keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
      valueType = ((ParameterizedType) type).getActualTypeArguments()[1];
    }
    b jsonObject = (b) value;
    for (Iterator<String> keys = jsonObject.a(); keys.hasNext(); ) {
      String key = keys.next();
      map.put(JsonDeserializer.decode(key, keyType), JsonDeserializer.decode(jsonObject.a(key), valueType));
    }
    return map;
  }
}
