package com.briribex.pashtosong.model;

/**
 * Gson model of a backend reply; the app reads none of its fields yet.
 */
public class Favourite {
}
