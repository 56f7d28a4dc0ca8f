package com.lanrinex.m3u8downloader;

import androidx.appcompat.app.AppCompatActivity;

/** The launcher screen; the download notifications open it. It has nothing of its own here. */
public class MainNewActivity extends AppCompatActivity {
}
