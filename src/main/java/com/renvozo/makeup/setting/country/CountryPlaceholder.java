/*
 * Declares an empty public class with no fields or methods.
 */
package com.renvozo.makeup.setting.country;

public class CountryPlaceholder {
}
