/*
 * Carries one of the user's crops for MiCultivoListBaseAdapter. The adapter shows the name, the
 * drawable and estado, and it chooses the drop image from idEstado. The crop-screen tests find a
 * row by id and treat idEstado 99 as the sign of the past-crops list.
 */
package com.drarero.mobile.siar.list;

/**
 * A crop of the user as shown in the crop list (current or historic).
 */
public class MiCultivoDetails {

	private int id;
	private String name;
	private String imageUrl;
	/**
	 * Like the coordinates, this is kept as a string. The crop-list tests expect it unchanged in
	 * the opened screen's extras, for example ID_MUNICIPIO "46250" and COORDX "-0.3763".
	 */
	private String idMunicipio;
	private String estado;
	private int idEstado;
	private String user;
	private String coordX;
	private String coordY;
	private int idTipoCultivo;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/** Name of the crop's drawable. */
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

	public String getIdMunicipio() { return idMunicipio; }
	public void setIdMunicipio(String idMunicipio) { this.idMunicipio = idMunicipio; }

	public String getEstado() { return estado; }
	public void setEstado(String estado) { this.estado = estado; }

	/** Water state 0..4; 99 for a historic crop. */
	public int getIdEstado() { return idEstado; }
	public void setIdEstado(int idEstado) { this.idEstado = idEstado; }

	public String getUser() { return user; }
	public void setUser(String user) { this.user = user; }

	public String getCoordX() { return coordX; }
	public void setCoordX(String coordX) { this.coordX = coordX; }

	public String getCoordY() { return coordY; }
	public void setCoordY(String coordY) { this.coordY = coordY; }

	public int getIdTipoCultivo() { return idTipoCultivo; }
	public void setIdTipoCultivo(int idTipoCultivo) { this.idTipoCultivo = idTipoCultivo; }
}
