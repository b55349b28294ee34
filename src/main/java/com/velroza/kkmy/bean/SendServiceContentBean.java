package com.velroza.kkmy.bean;

/**
 * One part of a published service text, parsed from its JSON array; the same shape as ServiceText.
 */
public class SendServiceContentBean extends ServiceText {
}
