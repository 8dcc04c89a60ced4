/*
 * Holds filter choices: a set of filter types, left null until assigned; a default type, starting
 * at NotSet; and a sort order, starting at 0.
 */
package com.aldania.core.extension;

import com.aldania.core.data.gdc.enums.FilterTypeEnum;

import java.util.HashSet;

public final class TransactionFilterSettings
{
   public HashSet<FilterTypeEnum> filterTypes;
   public FilterTypeEnum defaultType;
   public int sortOrder;

   public TransactionFilterSettings()
   {
      sortOrder = 0;
      defaultType = FilterTypeEnum.NotSet;
   }
}
