package com.elbelix.template;

/**
 * Has no fields or methods, so it holds no state and adds no behaviour.
 */
public class Placeholder {
}
