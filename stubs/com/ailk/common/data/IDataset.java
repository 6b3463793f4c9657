// Stands in for the service framework's IDataset: here a plain List of rows, with the one typed
// read that the library calls.
package com.ailk.common.data;

import java.util.List;

public interface IDataset extends List<Object> {

    IData getData(int index);
}
