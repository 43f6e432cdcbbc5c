package com.galtaria.lib_safakeyboard;

/**
 * Settings a keyboard is initialized with: the guard's name, the full keyboard's style, type and
 * key-press mode, whether keys are shuffled, the accepted password length and the mask character
 * shown per typed key.
 */
public class KbGuradAttr {
	public String name;
	public int softkbdStype;
	public int softkbdType;
	public int softkbdMode;
	public boolean kbdRandom;
	public int minLength;
	public int maxLength;
	public String maskChar;
}
