package com.belraro.afirma.cliente;

/** Sustituto del applet de firma, el programa que carga los plug-ins de formato de firma. */
public class SignApplet {
}
