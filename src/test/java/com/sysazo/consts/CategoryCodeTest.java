package com.sysazo.consts;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CategoryCodeTest {

    /**
     * The code is read level by level (2, 2, 3 digits): a leaf ends the walk, a branch falls back
     * to its default, an unknown code to UNKNOWN.
     */
    @Test
    public void walksCategoryTreeByLevelDigits() {
        assertEquals(CategoryResource.CONVENI, CategoryCode.fromCode("0201001"));
        assertEquals(CategoryResource.SA, CategoryCode.fromCode("0804002"));
        assertEquals(CategoryResource.GOURMET, CategoryCode.fromCode("0301"));
        assertEquals(CategoryResource.SHOPPING, CategoryCode.fromCode("0299"));
        assertEquals(CategoryResource.TRAFFIC, CategoryCode.fromCode("08"));
        assertEquals(CategoryResource.UNKNOWN, CategoryCode.fromCode("99"));
        assertEquals(CategoryResource.UNKNOWN, CategoryCode.fromCode(null));
    }
}
