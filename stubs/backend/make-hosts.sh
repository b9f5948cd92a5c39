#!/bin/sh
# Backend stand-in setup: points every host that the app's code names in a URL at this machine
# (a hosts file for -Djdk.net.hosts.file), and makes a TLS key for those hosts that the test JVM
# trusts (-Djavax.net.ssl.trustStore). Usage: make-hosts.sh <out-dir> <source-dir>...
set -e
out=$1; shift
mkdir -p "$out"
hosts=$(grep -rhoE '"https?://[A-Za-z0-9-]+(\.[A-Za-z0-9-]+)+' "$@" | sed -E 's|"https?://||' | grep -v '^[0-9.]*$' | sort -u)
printf '127.0.0.1 %s\n' localhost $hosts > "$out/hosts"
[ "$out/backend.jks" -nt "$out/hosts" ] && exit 0
san=$(for h in $hosts; do printf 'dns:%s,' "$h"; done)
rm -f "$out/backend.jks"
keytool -genkeypair -keystore "$out/backend.jks" -storepass changeit -keypass changeit -alias backend \
  -keyalg RSA -keysize 2048 -dname CN=backend -validity 3650 -ext "SAN=${san%,}" >/dev/null 2>&1
