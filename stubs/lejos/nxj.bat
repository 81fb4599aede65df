#!/bin/bash
# Stand-in for LeJOS NXJ's nxj (nxj.bat on Windows), which links a compiled class into an .nxj
# program and uploads it to the NXT brick. The brick is a device and is not rebuilt here: this
# checks that CLASS.class, compiled by nxjc.bat, exists (Export to Lego passes the path of the
# .java without ".java") and reports what would be sent.
[ -f "$1.class" ] || { echo "nxj: no compiled class: $1.class" >&2; exit 1; }
echo "nxj: would link $1.class into $(basename "$1").nxj and upload it to the NXT brick"
