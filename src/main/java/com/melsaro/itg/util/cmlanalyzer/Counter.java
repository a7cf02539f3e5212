/*
 * Accumulates, for one name, validation and data-source match counts summed across all
 * connections, both starting at zero.
 */
package com.melsaro.itg.util.cmlanalyzer;

class Counter
{
  int validations = 0;
  int dataSources = 0;
  
  Counter()
  {
  }
  
  void addValidationsCount(int count)
  {
    validations += count;
  }
  
  void addDataSourcesCount(int count)
  {
    dataSources += count;
  }
  
  int getValidationsCount()
  {
    return validations;
  }
  
  int getDataSourcesCount()
  {
    return dataSources;
  }
}
