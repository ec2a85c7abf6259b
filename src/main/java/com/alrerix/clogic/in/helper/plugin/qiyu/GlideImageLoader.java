/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.alrerix.clogic.in.helper.plugin.qiyu;

public class GlideImageLoader {
}
