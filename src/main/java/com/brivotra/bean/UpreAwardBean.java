package com.brivotra.bean;

/**
 * A row of api/upreward: member, reward and time; the same fields as a commission report row.
 */
public class UpreAwardBean extends MemOrderBean {
}
