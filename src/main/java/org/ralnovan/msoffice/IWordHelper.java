/*
 * Declares an interface with no members.
 */
package org.ralnovan.msoffice;

public interface IWordHelper {
}
