package com.torlafen.models;

/**
 * A province, the parent of districts.
 */
public class Province {
}
