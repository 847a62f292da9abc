/*
 * An empty activity class that adds no members to AppCompatActivity.
 */
package com.brivavex.pokemap.activity;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
