// Stands in for the service framework's IData: here a plain Map of named values, with the one
// typed read that the library calls.
package com.ailk.common.data;

import java.util.Map;

public interface IData extends Map<String, Object> {

    /**
     * The value under name as text, or null when there is none.
     */
    String getString(String name);
}
