package com.belraro.afirma.cliente.common;

import java.util.logging.Level;
import java.util.logging.Logger;

/** Registro del cliente de firma, sobre java.util.logging. */
public class AppletLogger {

	private final Logger logger;

	/**
	 * @param name Nombre del registro.
	 * @param level Nivel mínimo, con los valores de java.util.logging.Level.
	 */
	public AppletLogger(String name, int level) {
		logger = Logger.getLogger(name);
		logger.setLevel(Level.parse(String.valueOf(level)));
	}

	public void debug(String message) {
		logger.fine(message);
	}
}
