package com.torlafen.form.validations;

/**
 * A check on a field's value, for the controllers that take a set of them.
 */
public interface InputValidator {
}
