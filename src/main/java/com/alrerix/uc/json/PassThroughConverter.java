/*
 * Leaves values whose class TypeUtils.isSimpleType accepts unchanged in both directions; because
 * it is listed first, simple values skip every other converter.
 */
package com.alrerix.uc.json;

import java.lang.reflect.Type;

import com.alrerix.uc.reflect.TypeUtils;

/**
 * 不执行转换动作
 */
public final class PassThroughConverter implements TypeDeserializer, TypeSerializer {
  public Object serialize(Object bean) {
    return bean;
  }

  public boolean supports(Class<?> rawType) {
    return TypeUtils.isSimpleType(rawType);
  }

  public Object deserialize(Object bean, Type type) {
    return bean;
  }
}
