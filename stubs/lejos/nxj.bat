#!/bin/bash
# Stand-in for LeJOS NXJ's nxj (nxj.bat on Windows), which links a compiled class into an .nxj
# program and uploads it to the NXT brick. The brick is a device and is not rebuilt here: this
# takes `-cp FOLDER CLASS` as Export to Lego passes them, checks that FOLDER/CLASS.class,
# compiled by nxjc.bat, exists and reports what would be sent.
[ "$1" = "-cp" ] && { cp="$2"; shift 2; }
[ -f "${cp:-.}/$1.class" ] || { echo "nxj: no compiled class $1 in ${cp:-.}" >&2; exit 1; }
echo "nxj: would link $1 from ${cp:-.} into $1.nxj and upload it to the NXT brick"
