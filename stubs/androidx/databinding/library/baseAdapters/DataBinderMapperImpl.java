package androidx.databinding.library.baseAdapters;

import androidx.databinding.DataBinderMapper;

/**
 * Stand-in for databinding-adapters' generated mapper (not served); it binds no layouts.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
}
