package com.selvofen.calendariolunarbiodinamico.astro;

/**
 * Checked exception, so callers must catch or declare it.
 */
public class CalcException extends Exception {

    /**
     * Constructor for the exception.
     *
     * @param msg The error message.
     */
    public CalcException(String msg) {
        super(msg);
    }
}
