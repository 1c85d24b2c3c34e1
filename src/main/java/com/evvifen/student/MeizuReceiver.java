/*
 * An empty class with no fields or methods.
 */
package com.evvifen.student;

public class MeizuReceiver {
}
