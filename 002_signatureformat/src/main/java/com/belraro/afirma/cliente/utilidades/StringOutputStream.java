package com.belraro.afirma.cliente.utilidades;

import java.io.ByteArrayOutputStream;

/** Flujo de salida que acumula texto en memoria. */
public class StringOutputStream extends ByteArrayOutputStream {
}
