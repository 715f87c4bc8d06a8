package com.bralevo.data.bean;

import java.util.HashMap;

/**
 * Reply of api/getsharev2, handed whole to CreateShareActivity as the extra "info". It keeps
 * every field of the reply by name (a HashMap is Serializable).
 */
public class GetShareBean extends HashMap<String, Object> {
}
