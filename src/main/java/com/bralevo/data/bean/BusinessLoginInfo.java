package com.bralevo.data.bean;

import java.util.HashMap;

/**
 * The shop-owner login reply, cached by UserDataCache as JSON. No code reads a single field of
 * it, so it keeps every field of the reply by name.
 */
public class BusinessLoginInfo extends HashMap<String, Object> {
}
