/*
 * Annotation carrying an int array of ids; it declares no retention, so the default class
 * retention applies.
 */
package com.lorradex.meta;

/**
 * Build marker: the ids of the SDK module and version a class belongs to.
 */
public @interface Marker {
    int[] ids();
}
