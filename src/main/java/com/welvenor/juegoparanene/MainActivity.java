package com.welvenor.juegoparanene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * The launcher: one button a game, three for the drawing game (its "tipo"), and two that store
 * the language that every game reads from "preferencia_juegoparanenes".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void abrirAbc(View view) {
        startActivity(new Intent(this, AbcActivity.class));
    }

    public void abrirAei(View view) {
        startActivity(new Intent(this, AeiActivity.class));
    }

    public void abrirAnimal(View view) {
        startActivity(new Intent(this, AnimalActivity.class));
    }

    public void abrirFigura(View view) {
        startActivity(new Intent(this, FiguraActivity.class));
    }

    public void abrirUnDos(View view) {
        startActivity(new Intent(this, UnDosActivity.class));
    }

    public void dibujaLetra(View view) {
        abrirDibuja("LETRA");
    }

    public void dibujaNumero(View view) {
        abrirDibuja("NUMERO");
    }

    public void dibujaVocal(View view) {
        abrirDibuja("VOCAL");
    }

    public void idiomaEspanol(View view) {
        guardarIdioma(0);
    }

    public void idiomaIngles(View view) {
        guardarIdioma(1);
    }

    private void abrirDibuja(String tipo) {
        startActivity(new Intent(this, DibujaActivity.class).putExtra("tipo", tipo));
    }

    /** 0 gives the games the "es" clips, any other value the "us" clips. */
    private void guardarIdioma(int idioma) {
        getSharedPreferences("preferencia_juegoparanenes", Context.MODE_PRIVATE)
                .edit().putInt("idioma", idioma).apply();
    }
}
