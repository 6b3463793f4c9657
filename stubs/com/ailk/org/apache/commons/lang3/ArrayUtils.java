// Stands in for the service framework's repackaged commons-lang3 ArrayUtils: hands every call on
// to commons-lang3's own ArrayUtils.
package com.ailk.org.apache.commons.lang3;

public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {
}
