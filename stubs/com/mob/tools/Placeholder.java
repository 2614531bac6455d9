package com.mob.tools;
class Placeholder {}
