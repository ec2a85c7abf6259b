/*
 * Represents dates as epoch milliseconds: serialize returns getTime(), and deserialize requires
 * the incoming value to be a Long.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Conversion for java.util.Date
 */
public final class DateConverter implements TypeDeserializer, TypeSerializer {
  public Object serialize(Object bean) {
    Date date = (Date) bean;
    return date.getTime();
  }

  public boolean supports(Class<?> rawType) {
    return Date.class.isAssignableFrom(rawType);
  }

  public Object deserialize(Object value, Type type) {
    Date d = new Date((long) ((Long) value).longValue());
    return d;
  }
}
