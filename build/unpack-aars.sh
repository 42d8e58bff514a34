#!/bin/bash
# Unpacks every AAR that maven-dependency-plugin copied into target/aar-files/SCOPE/ into
# target/aar/NAME/, and its classes.jar into target/classes (target/test-classes for test scope);
# makes the folder where aapt writes R.
set -euo pipefail
target=$1
mkdir -p "$target/generated-sources/r"
for scope_dir in "$target"/aar-files/*/; do
  classes="$target/classes"
  [ "$(basename "$scope_dir")" = test ] && classes="$target/test-classes"
  mkdir -p "$classes"
  for aar in "$scope_dir"*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar/$(basename "$aar" .aar)"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
  done
done
