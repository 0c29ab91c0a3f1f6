/*
 * Holds two attribute ID arrays, each preceded by the index constants that name positions in it,
 * so callers can read an entry as array[index].
 */
package app.ids;

/**
 * 可样式化资源ID常量类
 */
public final class StyleableIds {

    // pairAttrIds 的属性数组索引
    public static final int firstIndex = 0;
    /**
     * pairAttrIds has two entries, so secondIndex selects the last one.
     */
    public static final int secondIndex = 1;

    // 可样式化属性资源ID
    public static final int[] pairAttrIds = {
        0x7f0301db, 0x7f0304e7
    };

    // styleableAttrIds 的属性数组索引
    public static final int zeroIndex = 0;
    public static final int oneIndex = 1;
    public static final int twoIndex = 2;
    public static final int threeIndex = 3;
    public static final int fourIndex = 4;
    public static final int fiveIndex = 5;
    /**
     * sixIndex is the last valid index of the seven-entry styleableAttrIds; reordering the array
     * requires updating these indexes.
     */
    public static final int sixIndex = 6;

    // 可样式化属性资源ID
    public static final int[] styleableAttrIds = {
        0x010100b3, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6, 
        0x7f030213, 0x7f03021c, 0x7f03021d
    };

}
