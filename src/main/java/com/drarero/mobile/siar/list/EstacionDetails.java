/*
 * Holds one station row as strings, each set through its setter: an id, a name, and a distance
 * split into a number and its units. EstacionListBaseAdapter joins the number and units with a
 * space.
 */
package com.drarero.mobile.siar.list;

/**
 * A weather station and its distance to the crop.
 */
public class EstacionDetails {

	private String idEstacion;
	private String nombre;
	private String distancia;
	private String unidades;

	public String getIdEstacion() { return idEstacion; }
	public void setIdEstacion(String idEstacion) { this.idEstacion = idEstacion; }

	public String getNombre() { return nombre; }
	public void setNombre(String nombre) { this.nombre = nombre; }

	public String getDistancia() { return distancia; }
	public void setDistancia(String distancia) { this.distancia = distancia; }

	public String getUnidades() { return unidades; }
	public void setUnidades(String unidades) { this.unidades = unidades; }
}
