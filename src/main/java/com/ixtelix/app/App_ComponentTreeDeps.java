/*
 * Declares an empty final class with no fields, methods or state.
 */
package com.ixtelix.app;

public final class App_ComponentTreeDeps {
}
