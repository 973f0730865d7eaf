package org.fenvotix.tayar.monks.teaching.viggaha.nirutti.DTO;

/**
 * One entry holding Pali text, Myanmar text and its strWiGyo text. Each field starts empty rather
 * than null.
 */
public class WiGyo {

    public String strPali = "";

    public String strMyanmar = "";

    public String strWiGyo = "";

}
