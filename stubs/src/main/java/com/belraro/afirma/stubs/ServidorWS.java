/*
 * Unlike the platform's real services, every path on this server is handled by atender, and
 * whatever element opens the SOAP Body is treated as the operation. An operation name the platform
 * does not offer still gets a normal ...Response element back rather than a SOAP Fault.
 */
package com.belraro.afirma.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Sustituto de los servicios web SOAP de la plataforma de firma: comprueba el UsernameToken de
 * WS-Security (usuario y PasswordDigest) y responde a la llamada RPC con una cadena calculada a
 * partir de la operación y sus argumentos; un token ausente o erróneo recibe un SOAP Fault.
 * Argumentos de main: puerto, usuario y contraseña.
 */
public class ServidorWS {

    private static final String WSSE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";
    private static final String SOAPENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final HttpServer server;
    private final String usuario;
    private final String password;

    public ServidorWS (int puerto, String usuario, String password) throws IOException {

        this.usuario = usuario;
        this.password = password;
        server = HttpServer.create (new InetSocketAddress ("localhost", puerto), 0);
        server.createContext ("/", this::atender);

    }

    public static void main (String[] args) throws IOException {

        new ServidorWS (Integer.parseInt (args[0]), args[1], args[2]).iniciar ();
        System.out.println ("Servicios web sustitutos en el puerto " + args[0]);

    }

    public void iniciar () {

        server.start ();

    }

    public void parar () {

        server.stop (0);

    }

    private void atender (HttpExchange intercambio) throws IOException {

        String cuerpo;
        int estado = 200;
        try {

            DocumentBuilderFactory factoria = DocumentBuilderFactory.newInstance ();
            factoria.setNamespaceAware (true);
            Document peticion = factoria.newDocumentBuilder ().parse (intercambio.getRequestBody ());
            comprobarToken (peticion);
            Element operacion = elemento (peticion.getElementsByTagNameNS (SOAPENV, "Body").item (0).getFirstChild ());
            StringBuilder argumentos = new StringBuilder ();
            for (Element arg = elemento (operacion.getFirstChild ()); arg != null; arg = elemento (arg.getNextSibling ())) {
                argumentos.append (argumentos.length () == 0 ? "" : ", ").append (arg.getTextContent ());
            }
            String respuesta = operacion.getLocalName () + "(" + argumentos + ")";
            cuerpo = "<ns1:" + operacion.getLocalName () + "Response xmlns:ns1=\"urn:afirma\">"
                + "<return xsi:type=\"xsd:string\">" + escapar (respuesta) + "</return></ns1:" + operacion.getLocalName () + "Response>";

        } catch (Exception e) {

            estado = 500;
            cuerpo = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + escapar (String.valueOf (e.getMessage ())) + "</faultstring></soapenv:Fault>";

        }
        byte[] respuesta = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAPENV + "\""
            + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
            + "<soapenv:Body>" + cuerpo + "</soapenv:Body></soapenv:Envelope>").getBytes (StandardCharsets.UTF_8);
        intercambio.getResponseHeaders ().set ("Content-Type", "text/xml; charset=utf-8");
        intercambio.sendResponseHeaders (estado, respuesta.length);
        try (OutputStream out = intercambio.getResponseBody ()) {
            out.write (respuesta);
        }

    }

    /** PasswordDigest = Base64 (SHA-1 (nonce + created + contraseña)). */
    private void comprobarToken (Document peticion) throws Exception {

        Element token = (Element) peticion.getElementsByTagNameNS (WSSE, "UsernameToken").item (0);
        if (token == null) {
            throw new SecurityException ("Falta el UsernameToken");
        }
        MessageDigest sha1 = MessageDigest.getInstance ("SHA-1");
        sha1.update (Base64.getDecoder ().decode (texto (token, "Nonce")));
        sha1.update (texto (token, "Created").getBytes (StandardCharsets.UTF_8));
        sha1.update (password.getBytes (StandardCharsets.UTF_8));
        if (!usuario.equals (texto (token, "Username"))
            || !Base64.getEncoder ().encodeToString (sha1.digest ()).equals (texto (token, "Password"))) {
            throw new SecurityException ("UsernameToken no valido");
        }

    }

    private static String texto (Element padre, String nombre) {

        Node nodo = padre.getElementsByTagNameNS ("*", nombre).item (0);
        return nodo == null ? "" : nodo.getTextContent ().trim ();

    }

    /** El primer elemento desde nodo, él incluido, entre sus hermanos. */
    private static Element elemento (Node nodo) {

        while (nodo != null && !(nodo instanceof Element)) {
            nodo = nodo.getNextSibling ();
        }
        return (Element) nodo;

    }

    private static String escapar (String texto) {

        return texto.replace ("&", "&amp;").replace ("<", "&lt;").replace (">", "&gt;");

    }

}
