package com.belraro.afirma.cliente.utilidades;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Utilidades de entrada y salida. */
public class IOHelper {

	private static final IOHelper INSTANCE = new IOHelper();

	public static IOHelper getInstance() {
		return INSTANCE;
	}

	/** Copia hasta <code>limit</code> bytes de in a out; con -1, hasta el final de in. */
	public void copy(InputStream in, OutputStream out, long limit) throws IOException {
		byte[] buffer = new byte[8192];
		long copied = 0;
		while (limit < 0 || copied < limit) {
			int read = in.read(buffer, 0, limit < 0 ? buffer.length : (int) Math.min(buffer.length, limit - copied));
			if (read < 0) {
				break;
			}
			out.write(buffer, 0, read);
			copied += read;
		}
	}
}
