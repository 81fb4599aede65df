#!/bin/bash
# Stand-in for LeJOS NXJ's nxjc (nxjc.bat on Windows), the compiler for programs that run on the
# NXT brick. RoboMind's Export to Lego runs it from the PATH on the patched template. This one
# compiles the given FILE.java with the JDK's javac against the LeJOS API stand-ins in src/ here,
# into the file's folder, and like nxjc it fails on a compile error.
[ -f "$1" ] || { echo "nxjc: no such file: $1" >&2; exit 1; }
javac -implicit:none -sourcepath "$(dirname "$(readlink -f "$0")")/src" -d "$(dirname "$1")" "$1" || exit 1
echo "nxjc: compiled $1"
