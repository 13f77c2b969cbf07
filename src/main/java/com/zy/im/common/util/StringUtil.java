package com.zy.im.common.util;

/**
 * The chat kit's name for the app's string helpers; com.zy.common.utils.StringUtil does the work.
 */
public class StringUtil extends com.zy.common.utils.StringUtil {
}
