// Stand-in for the crash-reporting kit, under its obfuscated name: it does nothing.
package com.a.a;

public class a_2 {
}
