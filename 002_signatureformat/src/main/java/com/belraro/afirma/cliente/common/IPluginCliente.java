package com.belraro.afirma.cliente.common;

import com.belraro.afirma.cliente.SignApplet;
import com.belraro.afirma.cliente.exceptions.ClienteFirmaException;

/** Plug-in del cliente de firma: el applet lo inicia al cargarlo. */
public interface IPluginCliente {

	void initPlugin(SignApplet applet) throws ClienteFirmaException;
}
