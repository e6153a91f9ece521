package com.renvozo.library.labdataanalysis;

public final class R {}
