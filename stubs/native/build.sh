#!/bin/sh
# Builds the native stand-ins (README, "Stand-ins"): sh build.sh <JDK include dir> <output dir>
set -e
inc="$1"
out="$2"
src="$(dirname "$0")"
mkdir -p "$out"
gcc -shared -fPIC -I"$inc" -I"$inc/linux" -o "$out/libPGAIClient.so" "$src/pgaiclient.c"
for lib in AutoAdjust DeepRetouch FaceDetection PortraitMatters RealWeakSR Restoration TeethRestoration; do
    gcc -shared -fPIC -I"$inc" -I"$inc/linux" -DMANAGER="${lib}Manager" -o "$out/libAI$lib.so" "$src/aimanager.c"
done
gcc -shared -fPIC -I"$inc" -I"$inc/linux" -o "$out/libmsaoaidsec.so" "$src/msaoaidsec.c"
