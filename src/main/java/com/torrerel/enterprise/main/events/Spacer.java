package com.torrerel.enterprise.main.events;

/**
 * 占位对象
 */
public class Spacer {
}
