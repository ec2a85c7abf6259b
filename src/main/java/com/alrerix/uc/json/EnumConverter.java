/*
 * Writes enums as their constant name and reads them back with Enum.valueOf on the value's string
 * form, so an unknown name throws IllegalArgumentException.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Type;

public final class EnumConverter implements TypeDeserializer, TypeSerializer {
  public Object serialize(Object bean) {
    Enum<?> e = (Enum<?>) bean;
    return e.name();
  }

  public boolean supports(Class<?> rawType) {
    return Enum.class.isAssignableFrom(rawType);
  }

  @SuppressWarnings("unchecked")
  public Object deserialize(Object value, Type type) {
	return Enum.valueOf((Class) type,value.toString());
  }
}
