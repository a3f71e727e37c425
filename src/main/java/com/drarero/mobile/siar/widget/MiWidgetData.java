/*
 * Holds one crop's name, image, water state and irrigation need so they can be written to a Parcel
 * and rebuilt from it through CREATOR. A Parcel is read back by position and carries no field
 * names. writeToParcel and the private Parcel constructor must therefore keep the same field
 * order.
 */
package com.drarero.mobile.siar.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One crop shown by the widget with today's irrigation need; travels in the widget's intents.
 */
public class MiWidgetData implements Parcelable {

    private int id;
    private String name;
    private String imageUrl;
    private String idMunicipio;
    private String estado;
    private int idEstado;
    private String necesidadHidri;
    /**
     * Starts as "" so that an object built with the no-argument constructor has units even if
     * setUnidades is never called. Reading from a parcel replaces it with whatever was written.
     */
    private String unidades = "";

    public MiWidgetData() {
    }

    /**
     * Reads the fields in writeToParcel's order: an int, four strings, an int, then two strings.
     * Changing the order or adding a field on one side only shifts every read after it.
     */
    private MiWidgetData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imageUrl = in.readString();
        idMunicipio = in.readString();
        estado = in.readString();
        idEstado = in.readInt();
        necesidadHidri = in.readString();
        unidades = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        out.writeString(name);
        out.writeString(imageUrl);
        out.writeString(idMunicipio);
        out.writeString(estado);
        out.writeInt(idEstado);
        out.writeString(necesidadHidri);
        out.writeString(unidades);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<MiWidgetData> CREATOR = new Parcelable.Creator<MiWidgetData>() {
        public MiWidgetData createFromParcel(Parcel in) {
            return new MiWidgetData(in);
        }

        public MiWidgetData[] newArray(int size) {
            return new MiWidgetData[size];
        }
    };

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setIdMunicipio(String idMunicipio) { this.idMunicipio = idMunicipio; }

    public void setEstado(String estado) { this.estado = estado; }

    public int getIdEstado() { return idEstado; }
    public void setIdEstado(int idEstado) { this.idEstado = idEstado; }

    public String getNecesidadHidri() { return necesidadHidri; }
    public void setNecesidadHidri(String necesidadHidri) { this.necesidadHidri = necesidadHidri; }

    public String getUnidades() { return unidades; }
    public void setUnidades(String unidades) { this.unidades = unidades; }
}
