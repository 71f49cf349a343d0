package com.belraro.afirma.ws;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/** Sustituto: interfaz Home remota del EJB Validacion del servidor de la plataforma de firma. */
public interface ValidacionHome extends EJBHome {

    Validacion create () throws CreateException, RemoteException;

}
