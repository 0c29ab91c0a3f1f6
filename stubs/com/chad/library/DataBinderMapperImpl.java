package com.chad.library;

import androidx.databinding.DataBinderMapper;

/**
 * Stand-in for the data binding mapper generated for BaseRecyclerViewAdapterHelper (its AAR ships
 * none without the data binding runtime, which is not served); it binds no layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
