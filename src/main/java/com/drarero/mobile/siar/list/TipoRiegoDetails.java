/*
 * Holds an irrigation type's id and name, plus its efficiency as a string.
 * TipoRiegoListBaseAdapter shows that string framed by "Eficiencia: " and " %".
 */
package com.drarero.mobile.siar.list;

/**
 * An irrigation type and its efficiency in percent.
 */
public class TipoRiegoDetails {

	private int id;
	private String name;
	private String eficiencia;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	public String getEficiencia() { return eficiencia; }
	public void setEficiencia(String eficiencia) { this.eficiencia = eficiencia; }
}
